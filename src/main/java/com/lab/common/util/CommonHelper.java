/*
 * Combines the seven helper interfaces into one type without adding members.
 */
package com.lab.common.util;

public interface CommonHelper extends ActionHelper, DBHelper, FileHelper, MathHelper, StringHelper, TimeHelper, PageHelper {

}
