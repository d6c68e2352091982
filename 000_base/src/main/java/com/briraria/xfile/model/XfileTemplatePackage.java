/*
 * JPA entity for a tree of template packages. Each package points to its parent through PARENT_ID
 * and eagerly loads its child packages, which are the inverse side of the same column.
 */
package com.briraria.xfile.model;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import com.briraria.app.xflow.qms.model.AbstractModel;

/**
 * 表格模板包，可有子包
 */
@Entity
@Table(name = "XF_TEMPLATEPACKAGE")
public class XfileTemplatePackage extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;

	/**
	 * Owning side of the parent link; changing this field is what updates PARENT_ID.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARENT_ID")
	private XfileTemplatePackage parent;

	/**
	 * mappedBy leaves the foreign key to parent. Children are fetched eagerly with separate
	 * selects, so loading one package pulls in its whole subtree.
	 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "parent")
	@Fetch(FetchMode.SELECT)
	private Set<XfileTemplatePackage> xfileTemplatePackages;

	public String getName() {
		return name;
	}

	public Set<XfileTemplatePackage> getXfileTemplatePackages() {
		return xfileTemplatePackages;
	}
}
