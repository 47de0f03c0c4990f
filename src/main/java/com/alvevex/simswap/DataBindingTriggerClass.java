/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.alvevex.simswap;

public class DataBindingTriggerClass {

}
