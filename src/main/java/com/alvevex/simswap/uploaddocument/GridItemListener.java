package com.alvevex.simswap.uploaddocument;

/**
 * Items clicked listener
 * when an item's button is clicked, one of the two callback methods below is invoked
 */

public interface GridItemListener {
    /**
     * Invoked when the Retake button is clicked
     *
     * @param position current item position
     */
    void onRetake(int position);

    /**
     * Invoked when the Delete button is clicked
     *
     * @param position current item position
     */
    void onDelete(int position);

}
