/*
 * Parses a template's XML data definition with the JDK DOM parser. It then converts the elements
 * recursively into an XFileField tree, wrapped in XFileModel and then XFileTemp.
 */
package com.briraria.passsyn.xfile;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 读取表格模板的数据定义（XfileTemplate.datadefContent）。数据定义为XML：每个元素是一个字段，
 * 属性name为显示名、refName为引用名，子元素为下级字段，根元素为根字段，例如
 * &lt;field name="请购单" refName="order"&gt;&lt;field name="申请人" refName="applicant"/&gt;&lt;/field&gt;
 */
public class XFileManager {

	/**
	 * 把数据定义的字节读成XFileTemp
	 * @param datadefContent 数据定义（XML）
	 * @param templateId 模板的主键，用于出错信息
	 * @throws Exception 数据定义不是XML时
	 */
	public static XFileTemp toXFileTemplate(byte[] datadefContent, String templateId) throws Exception {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(datadefContent)).getDocumentElement();
		} catch (Exception e) {
			// Any parser setup or parse failure, including a null byte array, is rethrown with the
			// template id and keeps the original cause.
			throw new Exception("表格模板" + templateId + "的数据定义无法读取", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new XFileTemp(new XFileModel(toField(root)));
	}

	private static XFileField toField(Element element) {
		List<XFileField> children = new ArrayList<XFileField>();
		// Only element children become fields. Text, whitespace and comment nodes between them are
		// skipped, and document order is kept.
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add(toField((Element) n));
			}
		}
		// DOM getAttribute returns an empty string, not null, when an attribute is absent, so
		// fields never hold null names.
		return new XFileField(element.getAttribute("name"), element.getAttribute("refName"), children); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
