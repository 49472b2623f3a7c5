package com.elvalio.reveantivirus.parental;

import android.view.View;

/**
 * Interface for <Handle click event on Users>.
 * This interface is implemented by <PCUserListFragment>.
 */
public interface UsersOnClickInterface {

    /**
     * position indexes the adapter's list; productType is the text from ProductTypes.getProduct.
     */
    public void onClick(int position, long userId, String productType, View v);
}
