// Stand-in for Banner 1.x (com.youth.banner), written from this project's calls:
// told which page of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
