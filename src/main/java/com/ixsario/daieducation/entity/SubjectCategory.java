/*
 * Plain data holder for a category with a parent ID and a mutable selection flag.
 */
package com.ixsario.daieducation.entity;

public class SubjectCategory {
    /**
     * ID
     */
    public String ID;
    /**
     * PID
     */
    public String PID;
    /**
     * sCategoryName
     */
    public String sCategoryName;
    /**
     * isSelect
     */
    public boolean isSelect;
}
