/*
 * Contract for filling an IHolder's views from one item.
 */
package com.cs.bd.luckydog.core.widget.adapter;

public interface IViewBinder<Item> {

    void bindViewData(IHolder holder, int position, Item item);
}
