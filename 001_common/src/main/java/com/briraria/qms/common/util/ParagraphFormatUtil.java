/*
 * Builds default paragraph formats and turns a format's line-spacing setting into a string value;
 * the constants are the values written to and compared with format fields. Also maps font style
 * numbers 0 to 3 to labels and back.
 */
package com.briraria.qms.common.util;

import com.briraria.app.xflow.qms.base.util.ChapterFormatUtil;
import com.briraria.app.xflow.qms.model.DocumentDef;
import com.briraria.app.xflow.qms.model.ParagraphFormat;
import com.briraria.app.xflow.qms.model.QmsFontData;

import java.util.HashSet;
import java.util.Set;

public class ParagraphFormatUtil {
      
    public static final String ALIGN_LEFT = "左对齐";
    public static final String ALIGN_RIGHT = "右对齐";
    public static final String ALIGN_TWO = "两端对齐";
    public static final String ALIGN_CENTER = "居中对齐";
    
    public static final String SPACE_ONE = "单倍行距";
    public static final String SPACE_MULTI = "多倍行距";
    public static final String SPACE_MIX = "最小值";
    public static final String SPACE_CER = "固定值";
    
    public static final String SPCIEL_FIRST = "首行缩进";
    
    public static final String getSpecialByType(int type){
    	return "";
    }
    
    public static final String getSpecialIndentByIndent(int indent){
    	return "";
    }

    /**
     * Returns "1" when no spacing is set, the mode is unknown or the value is null.
     */
    public static final String getLineSpace(ParagraphFormat format,int fontHeight){//行间距默认为单倍行距
    	String result = "1";
        int base = 1;
    	String lineSpace = format.getLineSpace();
    	if(lineSpace == null){
    		return result;
    	}
    	// SPACE_MULTI gives the stored value as a plain multiple; for example, 3 gives "3".
    	if(lineSpace.equals(SPACE_MULTI)){
    		Integer v = format.getLineSpaceValue();
    		if(v != null){
    			result = String.valueOf(base*v.intValue());
    		}
    	} else if(lineSpace.equals(SPACE_MIX)){
    		Integer v = format.getLineSpaceValue();
    		if(v != null){
    			//分离出最小值的值，将cm换算为pt
    			int ls = transformCm2Pt(v);
    			result = ls+fontHeight + "pt";
    		}
    	} else if(lineSpace.equals(SPACE_CER)){
    	   Integer v = format.getLineSpaceValue();
    		if(v != null){
    		  // Unlike the minimum mode, the value is added to fontHeight without conversion: 2
    		  // and 12 give "14pt".
    		  result = v.intValue() + fontHeight + "pt" ;
    		}
    	}
    	return result;
    }
    
    /**
     * Converts at 72 points per 2.54 cm and truncates toward zero, so 1 gives 28 rather than
     * 28.35.
     */
    public static int transformCm2Pt(int cm){
    	double tmp = ((double)cm)/2.54;
    	return (int)(tmp * 72);
    }
    
    public static final ParagraphFormat createFormat(DocumentDef docDef){//创建段落格式
    	ParagraphFormat result = createFormat();
    	// Linked on both sides: the format points to the definition, and the definition's
    	// collection gains the format.
    	result.setDocumentdef(docDef);//同时保存到文件模板定义中
    	docDef.addToparagraphFormats(result);
    	return result;
    }
    
    public static final ParagraphFormat createFormat(){//创建默认的段落格式
        ParagraphFormat result = new ParagraphFormat();
        result.setAfterParagraph(1);
        result.setAlignStyle(ALIGN_LEFT);         //默认为左对齐
        result.setBeforParagraph(1);
        Set<QmsFontData> fontSet = new HashSet<QmsFontData>();
        QmsFontData fontData = ChapterFormatUtil.createDefaultFont();
        // The default font points back to its format before it is stored in the format's font set.
        fontData.setParagraphFormat(result);
        fontSet.add(fontData);
        result.setQmsFontDatas(fontSet);
        result.setLeftRetract(1);
        // The default spacing is SPACE_CER with value 2, which getLineSpace turns into fontHeight
        // + 2 points.
        result.setLineSpace(SPACE_CER);
        result.setLineSpaceValue(2);
        result.setRightRetract(1);
        result.setSpecialIndent(SPCIEL_FIRST);
        result.setSpecialType(2);
        return result;
    }
    
    public static final String getTypeByInt(int type){
		String result = null;
		// Every int other than 0, 1 and 2, negatives included, falls to the default label, which
		// getTypeByStr maps back to 3.
		switch(type){
		case 0:
			result = "常规";
			break;
		case 1:
			result = "粗体";
			break;
		case 2:
			result = "斜体";
			break;
		default:
			result = "粗斜体";
			break;
		}
		return result;
	}
	
	public static final int getTypeByStr(String type){
		int result = 0;
		if(type == null){
			return 0;
		}
		if(type.equals("常规")){
			return 0;
		} else if(type.equals("斜体")){
			return 2;
		} else if(type.equals("粗体")){
			return 1;
		} else if(type.equals("粗斜体")){
			return 3;
		}
		// Unknown labels fall back to 0, the same as null.
		return result;
	}
}
