/*
 * Draws one layer of a stacked hierarchy diagram as a trapezoid that widens downward, with the
 * hierarchy's name written inside. Layers share edge positions and slope through the
 * HierarchyUiManager singleton. Each draw takes the left and right x stored by the layer above as
 * its top edge, widens them by the slope to get its bottom edge, and stores that bottom edge for
 * the next layer. The parent composite zeroes these values before drawing, so the first layer
 * starts from the centre. isInArea hit-tests a point against the shape last drawn.
 */
package com.briraria.qms.common.composite;

import com.briraria.app.xflow.qms.model.Hierarchy;
import com.briraria.common.ui.control.SelfDrawComposite;
import com.briraria.common.ui.control.SelfDrawParentComposite;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class HierarchyComposite extends SelfDrawComposite {

	public static final int PARENT = 0x002;
	public static final int CHILD = 0x004;
	public static final int END = 0x008;
	public static final int SELF = 0x010;

	public static final int TABLE_INSIDE = 0x20;
	public static final int TABLE_OUTSIDE = 0x40;
	public static final int OTHER_OUTSIDE = 0x80;
	public static final int OTHER_INSIDE = 0x100;

	/**
	 * Polygon points from the last draw, as x,y pairs going clockwise from the top left.
	 */
	private int[] area = null;
	private int topLeft = 0;
	private int topRight = 0;
	private int bottomLeft = 0;
	private int bottomRight = 0;
	/**
	 * Slope copied from the shared manager at draw time. isInArea relies on it, so it is zero
	 * before the first draw.
	 */
	private double scale = 0;
	private int hight = 0;
	private Hierarchy hierarchy = null;
	private int size = 1;// 默认宽度
	/**
	 * Stays -1 until setType sees one of the PARENT, CHILD, END or SELF bits.
	 */
	private int createType = -1;

	public HierarchyComposite(SelfDrawParentComposite parent, int style, Hierarchy hierarchy, int type, int size) {
		super(parent, style);
		this.hierarchy = hierarchy;
		this.setType(type);
		this.size = size;
	}

	protected void drawBySelf(Rectangle clientArea, GC gc) {
		int left = HierarchyUiManager.getInstance().getLeft();
		int right = HierarchyUiManager.getInstance().getRight();
		// Zero means no layer above has drawn yet. The top edge then collapses to the centre point
		// and the first layer draws as a triangle.
		if (left == 0) {
			left = clientArea.width / 2;
		}
		if (right == 0) {
			right = clientArea.width / 2;
		}
		area = computeSize(left, right, clientArea);
		gc.drawPolygon(area);
		drawText(gc);

	}

	private void drawText(GC gc) {
		String text = hierarchy.getName();
		if (text == null) {
			return;
		}
		switch (createType) {
		case CHILD:
		case END:
			// CHILD and END names are wrapped in parentheses unless they already have them; the
			// case then falls through to break.
			if (!text.startsWith("(")) {
				text = "(" + text;
			}
			if (!text.endsWith(")")) {
				text = text + ")";
			}
		default:
			break;
		}

		int y = getTextY();
		// x is how far each sloped side has moved outward at row y, so w is the shape's width at
		// the text's top row.
		int x = (int) (y * HierarchyUiManager.getInstance().getScale());
		int w = x * 2;
		w += topRight - topLeft;
		// Three pixels are kept as margin; the fitted text is then centred between the top
		// corners.
		text = computeShowed(gc, text, w - 3);
		Point p = gc.stringExtent(text);
		x = (topRight + topLeft - p.x) / 2;
		gc.drawText(text, x, y);
	}

	private int getTextY() {
		// For a drawing height of 50 the default row is (50 + 2) / 2 + 3 = 29. PARENT puts the
		// text one font height above the bottom, clamped at 0, and CHILD and END put it at the
		// top.
		int result = 18;
		switch (createType) {
		case PARENT:
			Font font = getFont();
			FontData[] fontDatas = font.getFontData();
			if (fontDatas.length > 0) {
				FontData fd = fontDatas[0];
				result = (int) (hight - fd.height - 2f);
				if (result < 0) {
					result = 0;
				}
			} else {
				result = 18;
			}
			break;
		case CHILD:
		case END:
			result = 0;
			break;
		default:
			result = (hight + 2) / 2 + 3;
			break;
		}
		return result;
	}

	private String computeShowed(GC gc, String text, int width) {
		String result = text;
		Point p = gc.stringExtent(result);
		// The ellipsis is added only once the plain text is too wide. Characters are then dropped
		// one at a time until the text plus "..." fits or nothing is left, in which case only
		// "..." is returned.
		if (p.x > width) {
			p = gc.stringExtent(result + "...");
		}
		while (p.x > width && result.length() != 0) {
			result = result.substring(0, result.length() - 1);
			p = gc.stringExtent(result + "...");
		}
		if (!result.equals(text)) {
			result = result + "...";
		}
		return result;
	}

	private int[] computeSize(int left, int right, Rectangle clientArea) {
		int[] result = null;
		topLeft = left;
		topRight = right;
		if (topLeft < 0) {
			topLeft = 0;
		}
		if (topRight > clientArea.width) {
			topRight = clientArea.width;
		}

		// The first layer of a pass sets the slope so that size layers of this height together
		// widen by the full client width. For width 400, size 4 and height 54: hight is 50, w is
		// 400 / 8 = 50, scale is 1.0, each side moves 50 pixels, and the first layer's bottom runs
		// from 150 to 250.
		double scale = HierarchyUiManager.getInstance().getScale();
		hight = clientArea.height - 4;
		int width = 0;
		if (scale == 0) {
			double w = clientArea.width;
			w = w / (size * 2.0);
			HierarchyUiManager.getInstance().setScale(w / hight);
		}
		this.scale = HierarchyUiManager.getInstance().getScale();
		width = (int) (hight * HierarchyUiManager.getInstance().getScale());
		bottomLeft = topLeft - width;
		bottomRight = topRight + width;
		if (bottomLeft < 0) {
			bottomLeft = 0;
		}
		if (bottomRight > clientArea.width) {
			bottomRight = clientArea.width;
		}
		// The clamped bottom edge becomes the next layer's top edge.
		HierarchyUiManager.getInstance().setLeft(bottomLeft);
		HierarchyUiManager.getInstance().setRight(bottomRight);
		switch (createType) {
		case PARENT:
			result = new int[] { topLeft, 2, topRight, 2, bottomRight, clientArea.height, bottomLeft, clientArea.height };
			break;
		case CHILD:
			// CHILD and END start at y = -1, so their top side lies just outside the visible area.
			// END, SELF and the other types stop two pixels above the bottom.
			result = new int[] { topLeft, -1, topRight, -1, bottomRight, clientArea.height, bottomLeft, clientArea.height };
			break;
		case END:
			result = new int[] { topLeft, -1, topRight, -1, bottomRight, clientArea.height - 2, bottomLeft, clientArea.height - 2 };
			break;
		case SELF:
			result = new int[] { topLeft, 2, topRight, 2, bottomRight, clientArea.height - 2, bottomLeft, clientArea.height - 2 };
			break;
		default:
			result = new int[] { topLeft, 2, topRight, 2, bottomRight, clientArea.height - 2, bottomLeft, clientArea.height - 2 };
			break;
		}
		return result;
	}

	public boolean isInArea(int x, int y) {
		// Between the top corners, any y counts as inside.
		if (x > topLeft && x < topRight) {
			return true;
		}
		if (x > bottomLeft && x < topLeft) {
			// On a sloped side the edge lies y * scale outward from the top corner at row y. For
			// scale 1.0 and topLeft 150, a point at y 20 is inside when x is above 130.
			double tmp = y * scale;
			if (topLeft - tmp < x) {
				return true;
			}
		} else if (x > topRight && x < bottomRight) {
			double tmp = y * scale;
			if (topRight + tmp > x) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	public void setType(int type) {
		super.setType(type);
		// The bits are tested in this order and each match overwrites the last, so a type with
		// both CHILD and END becomes END, and SELF wins over all.
		if ((HierarchyComposite.PARENT & type) != 0) {
			createType = PARENT;
		}
		if ((HierarchyComposite.CHILD & type) != 0) {
			createType = CHILD;
		}
		if ((HierarchyComposite.END & type) != 0) {
			createType = END;
		}
		if ((HierarchyComposite.SELF & type) != 0) {
			createType = SELF;
		}
	}

	@Override
	protected SelfDrawComposite getSelf() {
		return this;
	}

	public Hierarchy getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(Hierarchy hierarchy) {
		this.hierarchy = hierarchy;
	}

	public int getCreateType() {
		return createType;
	}

}
