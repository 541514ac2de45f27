// Stand-in for the launchstarter start-up dispatcher's MainTask (org.jay.launchstarter, not served):
// a task that runs on the main thread.
package org.jay.launchstarter;

public abstract class e_2 extends f_2 {
    @Override
    public boolean g() {
        return true;
    }
}
