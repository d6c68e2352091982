/*
 * Supplies the cell text and icons for the template table. Template rows fill columns 0 to 3 with
 * number, name, serial and description. Package and set rows fill only column 1 with their name,
 * and any other cell is blank. Column 1 of package and set rows also gets an icon. Icons are
 * loaded from the plugin on first use, cached by path, and all disposed together when the provider
 * is disposed.
 */
package com.briraria.qms.common.xfile;

import com.briraria.common.ui.provider.TableViewerLabelProviderAdaptor;
import com.briraria.qms.common.Activator;
import com.briraria.xfile.model.XfileTemplate;
import com.briraria.xfile.model.XfileTemplatePackage;
import com.briraria.xfile.model.XfileTemplateSet;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class XFileViewTableViewerLabelProvider extends TableViewerLabelProviderAdaptor {

	/** The icons made so far, by path; disposed with the provider. */
	private Map<String, Image> images = new HashMap<String, Image>();

	public XFileViewTableViewerLabelProvider() {
		super();
	}

	public String getColumnText(Object element, int columnIndex) {
		if (element == null) {
			return "";
		}

		String result = "";
		// For a template, column 0 shows getNo1 and column 3 shows the description; any index
		// beyond 3 stays empty.
		if (element instanceof XfileTemplate) {
			// 构建表格模板的表格数据
			XfileTemplate t = (XfileTemplate) element;
			switch (columnIndex) {
				case 0:
					result = t.getNo1();
					break;
				case 1:
					result = t.getName();
					break;
				case 2:
					result = t.getSerial();
					break;

				case 3:
					result = t.getDescription();
					break;
				default:
					break;
			}
		}
		// These are separate ifs, not else-ifs; each later match overwrites result.
		if (element instanceof XfileTemplatePackage) {

			// 构建表格包的表格数据
			XfileTemplatePackage xfp = (XfileTemplatePackage) element;
			switch (columnIndex) {

				case 1:
					result = xfp.getName();
					break;

				default:
					break;
			}
		}
		if (element instanceof XfileTemplateSet) {

			// 构建表格集的表格数据
			XfileTemplateSet xfp = (XfileTemplateSet) element;
			switch (columnIndex) {

				case 1:
					result = xfp.getName();
					break;

				default:
					break;
			}
		}
		// Getters may return null, which becomes an empty cell instead of null text.
		if (result == null)
			result = "";

		return result;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {

		// Only column 1 of packages and sets gets a custom icon; every other cell falls back to
		// the superclass.
		if (columnIndex == 1) {
			if (element instanceof XfileTemplatePackage) {
				return this.getImage("icons/41-Package.gif");
			}
			else if (element instanceof XfileTemplateSet) {
				return this.getImage("icons/1表格集.gif");
			}
		}
		return super.getColumnImage(element, columnIndex);
	}

	/**
	 * Gets the image for a line through its path.
	 * 
	 * @param path
	 * @return The image.
	 */
	private Image getImage(String path) {
		Image image = images.get(path);
		if (image == null) {
			ImageDescriptor imageDesc = Activator.getImageDescriptor(path);
			// Created once for each path, then reused.
			image = imageDesc.createImage();
			images.put(path, image);
		}
		return image;
	}

	@Override
	public void dispose() {
		// Each cached image is disposed, then the map is cleared, so a later dispose finds nothing
		// to free twice.
		for (Image image : images.values()) {
			image.dispose();
		}
		images.clear();
		super.dispose();
	}
}
