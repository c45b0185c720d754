/*
 * Plain mutable holder pairing an ID and title with a selection flag.
 */
package com.ixsario.daieducation.entity;

/**
 * 分类Title实体
 */
public class ClassifyTitle {

	public String ID;
	public String title;
	public boolean isSelect;
}
