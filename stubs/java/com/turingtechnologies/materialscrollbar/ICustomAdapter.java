/*
 * Stand-in for materialscrollbar's ICustomAdapter (the library is not served): the interface an
 * adapter implements to label the fast-scroll indicator.
 */
package com.turingtechnologies.materialscrollbar;

public interface ICustomAdapter {
    String getCustomStringForElement(int element);
}
