/*
 * Reads the Windows font registry key once through the reg query command, turns each output line
 * into a font display name and a lowercased font file name, and caches the pairs in a static
 * table. The first call to getSysFontFileName runs resolveConfig, which feeds each line to
 * resolveLine; resolveLine hands lines lacking the full "(TrueType)" marker to resolveHalf. Both
 * parsers pass keys through resolveKey and values through convertPath2File before storing them.
 * Lookups then choose the closest cached name with getSysNameByPRI and return its file name.
 */
package com.briraria.qms.common.document.build;

import com.briraria.qms.common.Activator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * 在windows 平台使用cmd命令行，读取系统字体
 * 
 */
public class WindowsFontUtil {
	/**
	 * The key of a registry line is the text before this marker; the shortened form below catches
	 * lines where only part of it is printed.
	 */
	private static final String PARSE_SEQUENCE_STR = "(TrueType)";
	/**truetype有时会有一半出现*/
	private static final String PARSE_SEQUENCE_STR_HALF ="(TrueType";
	/**
	 * These three markers are tried longest first, so a value is still found when the type column
	 * is cut short to "REG_S" or "REG".
	 */
	private static final String PARSE_SEQUENCE_STR_REZ = "REG_SZ";
	private static final String PARSE_SEQUENCE_STR_REG = "REG_S";
	private static final String PARSE_SEQUENCE_STR_REGST = "REG";
	private static final String PARSE_TYPE_TAIL_BOLD = "Bold";
	private static final String PARSE_TYPE_TAIL_It = "Italic";
	private static final char C_SPACE = ' ';
	/**
	 * The last letter of each value marker; the value search starts one past it.
	 */
	private static final char C_Z ='Z';
	private static final char C_S='S';
	private static final char C_G='G';
	private static final char C_TAB ='\t';
	/**
	 * key 系统所用字体的系统名字;value 系统所用字体的文件名
	 */
	private static Hashtable<String, String> map = null;

	/**
	 * The map is assigned before the command runs, so later calls return at once even if the
	 * command or its reading failed, leaving the table empty.
	 */
	private static void resolveConfig() {
		if (map != null)
			return;
		map = new Hashtable<String, String>();
		Process p = null;
		try {
			// A typical output line is "    Arial (TrueType)    REG_SZ    arial.ttf": the key runs
			// from index 4 up to the marker, which gives "Arial " and is trimmed to "Arial", and
			// the value starts after REG_SZ and its blanks, which gives "arial.ttf".
			p = Runtime.getRuntime().exec("cmd /c reg query \"HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Fonts\"");
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = reader.readLine();
			while (line != null) {
				resolveLine(line);
				line = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			// On failure the table keeps whatever lines were parsed before the error.
			Activator.getDefault().error("执行外部命令错误或者读取数据错误", e);
			e.printStackTrace();
		} finally {
			// The output left open by an error, the error stream and the process are released.
			if (p != null) {
				try {
					p.getInputStream().close();
					p.getErrorStream().close();
				} catch (IOException e) {
				}
				p.destroy();
			}
		}
	}

	/**
	 * Only runs the parsing; nothing is printed.
	 */
	public static void main(String args[]) {
		WindowsFontUtil.resolveConfig();
	}

	private static void resolveLine(String line) {
		if (line == null)
			return;
		if ((!line.contains(PARSE_SEQUENCE_STR)) && (!line.contains(PARSE_SEQUENCE_STR_HALF)))
			return;
		int indexSecond = 0;
		int indexFirst = 0;
		indexSecond = line.indexOf(PARSE_SEQUENCE_STR);
		// A result of -1 means only the shortened marker is present, and 0 means the line begins
		// with the marker; both go to the second parser.
		if (indexSecond <= 0){
			resolveHalf(line);
			return;
		}
		indexFirst = deleteSpaceBegin(line);
		String key = null;
		// The key keeps the blanks that come before the marker; resolveKey trims them.
		if (indexFirst >= 0 && indexSecond > 0 && indexSecond > indexFirst) {
			key = line.substring(indexFirst, indexSecond);
		}
		indexFirst = 0;
		indexSecond = 0;
		String value = null;
		if (line.contains(PARSE_SEQUENCE_STR_REZ)) {
			indexFirst = line.indexOf(PARSE_SEQUENCE_STR_REZ);
			// The search starts at the marker, so the Z found is the one in REG_SZ, and the +1
			// steps past it.
			indexFirst = line.indexOf(C_Z, indexFirst) + 1;
			indexFirst = indexFirst + deleteSpaceBegin(line.substring(indexFirst));
		} else if (line.contains(PARSE_SEQUENCE_STR_REG)) {
			indexFirst = line.indexOf(PARSE_SEQUENCE_STR_REG);
			indexFirst = line.indexOf(C_S, indexFirst) + 1;
			indexFirst = indexFirst + deleteSpaceBegin(line.substring(indexFirst));
		} else if(line.contains(PARSE_SEQUENCE_STR_REGST)){
			indexFirst = line.indexOf(PARSE_SEQUENCE_STR_REGST);
			indexFirst = line.indexOf(C_G, indexFirst) + 1;
			indexFirst = indexFirst + deleteSpaceBegin(line.substring(indexFirst));
		}else {
			// With no type marker, the value starts one past the last space or tab that
			// deleteSpaceEnd finds in the trimmed line.
			indexFirst = deleteSpaceEnd(line);
			if (indexFirst >= 0)
				indexFirst++;
		}
		// A marker at the very end of the line leaves no value, and the line is skipped.
		if (indexFirst >= 0 && indexFirst < line.length())
			value = line.substring(indexFirst);
		if (key != null && value != null) {
			key = resolveKey(key);
			value = convertPath2File(value);
			map.put(key, value);
		}
	}
	/**
	 * 如果上述查找一次失败，则根据情况进行二次解析
	 * @param line
	 */
	private static void resolveHalf(String line){
		int indexSecond = 0;
		int indexFirst = 0;
		indexSecond = line.indexOf(PARSE_SEQUENCE_STR_HALF);
		// Here 0 is rejected as well, so a line that begins with the marker gives no key.
		if (indexSecond <= 0)
			return;
		indexFirst = deleteSpaceBegin(line);
		String key = null;
		if (indexFirst >= 0 && indexSecond > 0 && indexSecond > indexFirst) {
			key = line.substring(indexFirst, indexSecond);
			key = key.trim();
		}
		indexFirst = 0;
		indexSecond = 0;
		String value = null;
		// The value is all text after the shortened marker; convertPath2File then cuts it down.
		indexFirst  = line.indexOf(PARSE_SEQUENCE_STR_HALF) + PARSE_SEQUENCE_STR_HALF.length();
		if (indexFirst >= 0 && indexFirst < line.length())
			value = line.substring(indexFirst);
		if (key != null && value != null) {
			key = resolveKey(key);
			value = convertPath2File(value);
			map.put(key, value);
		}
	}
	/**
	 * Returns the index of the first character that is neither a space nor a tab; an empty or
	 * all-blank string gives 0, the same as a string with no leading blanks.
	 */
	private static int deleteSpaceBegin(String str) {
		int result = 0;
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		for (int i = 0; i < chars.length; i++) {
			char tmp = chars[i];
			if (tmp != C_SPACE&&tmp!=C_TAB) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the index of the last space or tab in the trimmed string, 0 when there is none, and
	 * -1 only for null.
	 */
	private static int deleteSpaceEnd(String str) {
		if (str == null)
			return -1;
		str = str.trim();
		int result = 0;
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);
		for (int i = chars.length - 1; i >= 0; i--) {
			char tmp = chars[i];
			if (tmp == C_SPACE||tmp == C_TAB) {
				result = i;
				break;
			}
		}
		return result;
	}
     /**
      * 查看key值是否包含如下Bold,Italic字样，如果包含，则需要去掉
      * 同样后期还可以根据情况做调整
 * @param key
 * @return
 */
private static String resolveKey(String key){
    	String result = key;
    	char c = C_SPACE;
    	if(result.contains(PARSE_TYPE_TAIL_BOLD)){
    		int index = result.indexOf(PARSE_TYPE_TAIL_BOLD);
    		if(index>0){
    			char tmp = result.charAt(index-1);
    			if(tmp==c)
    				result.replace(PARSE_TYPE_TAIL_BOLD, "");
    		}
    	}
    	if(result.contains(PARSE_TYPE_TAIL_It)){
    		int index = result.indexOf(PARSE_TYPE_TAIL_It);
    		if(index>0){
    			char tmp = result.charAt(index-1);
    			if(tmp==c)
    				result.replace(PARSE_TYPE_TAIL_It, "");
    		}
    	}
    	// This trim removes the blank left between the font name and the marker.
    	result = result.trim();
    	return result;
    }
    /**
     * A path such as "C:\Windows\Fonts\Arial.TTF" becomes "arial.ttf"; a separator at index 0 is
     * not cut, and any tab-led prefix is dropped before lowercasing.
     */
    public static String convertPath2File(String path) {
		String result = path;
		int index = result.lastIndexOf("/");
		if (index <= 0)
			index = result.lastIndexOf("\\");
		if (index > 0)
			result = result.substring(index+1);
		/**去掉文件名字前面的制表符*/
		index = -1;
		index= result.lastIndexOf("\t");
		if(index>0)
			result =result.substring(index+1);
		result = result.toLowerCase();
		result =result.trim();
		return result;
	}
    /**
     * 根据传递的字体名字，在map中进行查找，看在map中是否有这个字体
     * 如果有这个字体，则返回系统所用字体的文件名
     * @param outName
     * @return
     */
    public static String getSysFontFileName(String outName){
    	// Returns null when no cached name matches; a null outName throws NullPointerException
    	// from String.contains.
    	resolveConfig();
    	String result = getSysNameByPRI(outName);
    	if(map==null)
    		return null;
    	if(result==null)
    		return null;
    	result  = map.get(result);
    	result = convertPath2File(result);
    	return result;
    }
    /**
     * 遍历获取所有系统字体名字，如果字体名字包含着传递的字体名字、
     * 或者和传递字体名字不同，但是存在的字体名字包含返回传递的字体名字。则这个系统字体名字
     * 就是我们要请求字体，并且进行反复剔除，最后，得到的就是精确的系统字体名字
     * @param outName
     * @return
     */
    private static String getSysNameByPRI( String outName){
    	// Candidates are the keys that contain outName or are contained in it; because Hashtable
    	// enumeration order is not defined, ties between candidates and the list.get(0) fallback
    	// depend on that order.
    	String result = null;
    	Enumeration<String> keys = map.keys();
    	List<String > list = new ArrayList<String>();
    	while(keys .hasMoreElements()){
    		String element =keys.nextElement();
    		if(element.contains(outName)){
    			list.add(element);
    			continue;
    		}
    		if(outName.contains(element))
    			list.add(element);
    	}
    	if(list.size()<=0)
    		return null;
    	/**先查找字符串完全一样的*/
    	for(int i=0;i<list.size();i++){
    		String tmp = list.get(i);
    		// An exact match stops the search at once; otherwise the last candidate that starts
    		// with outName is kept.
    		if(tmp.equals(outName)){
    			result = tmp;
    			break;
    		}
    		if(tmp.startsWith(outName))
    			result = tmp;
    	}
    	/**如果上述没有找到完全匹配，则进行模糊匹配*/
    	if(result==null){
    		for (int i=0;i<list.size();i++){
    			String tmp = list.get(i);
    			// For outName "Arial Narrow Bold" with keys "Arial" and "Arial Narrow", both keys
    			// qualify, and the one that comes later in the list wins.
    			if(outName.startsWith(tmp))
    				result =tmp;
    		}
    	}
    	if(result==null)
    		result = list.get(0);
    	return result;
    }
}
