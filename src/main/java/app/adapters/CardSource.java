package app.adapters;

import androidx.cardview.widget.CardView;

/**
 * Exposes a pager's card views by position, along with the base elevation they share.
 */
public interface CardSource {
    /**
     * Returns the number of cards in the source.
     * @return The number of cards in the source.
     */
    int getCount();

    /**
     * Returns a {@link CardView} at the specified location.
     * @param position The location of the {@link CardView}.
     * @return The CardView.
     */
    CardView getCard(int position);

    /**
     * Returns the base elevation of the cards.
     * @return The base elevation.
     */
    float getElevation();
}
