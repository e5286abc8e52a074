// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.listener.OnItemClickListener (not
// served): a tap on a banner page, by 0-based position in the page list.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
