/*
 * JPA entity for a named set of templates, linked many-to-many through the XF_TEMPLATESET_TEMPLATE
 * join table.
 */
package com.briraria.xfile.model;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import com.briraria.app.xflow.qms.model.AbstractModel;

/**
 * 表格集
 */
@Entity
@Table(name = "XF_TEMPLATESET")
public class XfileTemplateSet extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * SET_ID refers to this set and TEMPLATE_ID to a template. The templates load eagerly, with a
	 * separate select, whenever a set is loaded.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "XF_TEMPLATESET_TEMPLATE", joinColumns = @JoinColumn(name = "SET_ID"), inverseJoinColumns = @JoinColumn(name = "TEMPLATE_ID"))
	@Fetch(FetchMode.SELECT)
	private Set<XfileTemplate> xfileTemplates;

	public String getName() {
		return name;
	}

	public Set<XfileTemplate> getXfileTemplates() {
		return xfileTemplates;
	}
}
