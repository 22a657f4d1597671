/*
 * Callback for reacting to a click on a list item by its position.
 */
package com.brivilor.bibliateca.app.subscription;

public interface RecycleViewInterface {

    void onItemClick(int position);
}
