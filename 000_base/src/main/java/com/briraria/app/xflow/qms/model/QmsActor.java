/*
 * JPA entity that ties one organization element to an ordered list of activities inside a workflow
 * procedure.
 */
package com.briraria.app.xflow.qms.model;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * 程序的参与者；qmsElement为空即临时参与者
 */
@Entity
@Table(name = "QMS_ACTOR")
public class QmsActor extends AbstractModel {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ELEMENT_ID")
	private QmsElement qmsElement;

	/**
	 * ACTOR_ID and IDX are written from this side. List position is saved in IDX, so reordering
	 * the list renumbers the rows on save, and orphan removal deletes activities dropped from the
	 * list.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "ACTOR_ID")
	@OrderColumn(name = "IDX")
	@Fetch(FetchMode.SELECT)
	private List<QmsActivity> qmsActivities;

	public QmsElement getQmsElement() {
		return qmsElement;
	}

	public List<QmsActivity> getQmsActivities() {
		return qmsActivities;
	}
}
