/*
 * Acts as the ViewPager's page transformer. For each page it finds the CardView from the
 * CardSource that the page contains, then sets that card's scale and elevation from how far the
 * page sits from the centre.
 */
package com.alroro.gaurav.alroro.mUtils;

import android.view.View;
import android.view.ViewParent;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import app.adapters.CardSource;

/**
 * Scales the banner cards by their distance from the centre of the pager: the current card is
 * full size and raised to its highest elevation, its neighbours are smaller and flat.
 */
public class CardScaleListener implements ViewPager.PageTransformer {

    private static final float SMALL_SCALE = 0.9f;

    private final CardSource cards;

    public CardScaleListener(ViewPager viewPager, CardSource cards) {
        this.cards = cards;
    }

    @Override
    public void transformPage(View page, float position) {
        CardView card = cardOf(page);
        if (card == null) {
            return;
        }
        // 1 for the current page, falling to 0 one page away.
        float closeness = 1 - Math.min(1f, Math.abs(position));
        // Scale runs from 0.9 one page away to 1 at the centre. At position 0.5, closeness is 0.5
        // and the scale is 0.95.
        float scale = SMALL_SCALE + (1 - SMALL_SCALE) * closeness;
        card.setScaleX(scale);
        card.setScaleY(scale);
        float elevation = cards.getElevation();
        // Elevation runs from the base value up to eight times it: a base of 2 with closeness 0.5
        // gives 2 + 2*7*0.5 = 9.
        card.setCardElevation(elevation + elevation * 7 * closeness);
    }

    private CardView cardOf(View page) {
        for (int i = 0; i < cards.getCount(); i++) {
            CardView card = cards.getCard(i);
            // Walks up from each card's parent, and a card matches when the page is the card
            // itself or one of its ancestors. A card not yet attached to a parent is skipped.
            for (ViewParent parent = card == null ? null : card.getParent(); parent != null; parent = parent.getParent()) {
                if (card == page || parent == page) {
                    return card;
                }
            }
        }
        // Pages with no matching card are left untouched by transformPage.
        return null;
    }
}
