// Stand-in for MagicIndicator's pager title-view interface (MagicIndicator is not served), under
// the name the code imports: told when its tab is selected, deselected, left or entered.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d_2 {
    /** Selected. */
    void a(int index, int totalCount);

    /** Deselected. */
    void b(int index, int totalCount);

    /** Being left while the pager scrolls. */
    void a(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** Being entered while the pager scrolls. */
    void b(int index, int totalCount, float enterPercent, boolean leftToRight);
}
