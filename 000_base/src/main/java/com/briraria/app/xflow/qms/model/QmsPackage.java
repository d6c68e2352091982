/*
 * JPA entity for a document category that nests under a parent package through PARENT_ID. The
 * child set is the inverse side of parent and cascades only REMOVE. addToqmsPackages therefore
 * neither saves nor links a child: the child's own parent must be set and the child saved.
 */
package com.briraria.app.xflow.qms.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 文件类别（包），type：2外部组织信息，3程序文件，4工作须知，5表格。保存子包即保存其上级关系
 */
@Entity
@Table(name = "QMS_PACKAGE")
public class QmsPackage extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	@Column(length = 4000)
	private String decription;
	private Integer type;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PARENT_ID")
	private QmsPackage parent;

	/** 删除包时一并删除子包 */
	@OneToMany(fetch = FetchType.EAGER, mappedBy = "parent", cascade = CascadeType.REMOVE)
	@Fetch(FetchMode.SELECT)
	private Set<QmsPackage> qmsPackages;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * Takes a primitive int, so this setter cannot set the Integer field back to null.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public QmsPackage getParent() {
		return parent;
	}

	public void setParent(QmsPackage parent) {
		this.parent = parent;
	}

	public Set<QmsPackage> getQmsPackages() {
		return qmsPackages;
	}

	/**
	 * Creates the set on first use. Adding a package the set already contains leaves the set
	 * unchanged.
	 */
	public void addToqmsPackages(QmsPackage qmsPackage) {
		if (qmsPackages == null)
			qmsPackages = new HashSet<QmsPackage>();
		qmsPackages.add(qmsPackage);
	}

	/**
	 * Does nothing if the set was never created. It only changes the in-memory set and deletes no
	 * row, because orphan removal is not enabled for this mapping.
	 */
	public void removeToqmsPackages(QmsPackage qmsPackage) {
		if (qmsPackages != null)
			qmsPackages.remove(qmsPackage);
	}
}
