/*
 * Holds a numeric id and a name, with no accessors.
 */
package com.meltavel.huizhixin.phone.entity;

public class ProductParent {
    private long id;
    private String name;
}
