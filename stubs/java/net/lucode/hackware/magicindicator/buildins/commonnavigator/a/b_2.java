// Stand-in for MagicIndicator's measurable pager title-view interface (MagicIndicator is not
// served), under the name the code imports: a title view that reports its content bounds.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface b_2 extends d_2 {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
