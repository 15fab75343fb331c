/*
 * Passes its title to PlainScreenActivity; no category data is loaded, only that text shows.
 */
package com.lantarex.activity;

/** One product category. */
public class CategoryActivity extends PlainScreenActivity {
    public CategoryActivity() { super("分类"); }
}
