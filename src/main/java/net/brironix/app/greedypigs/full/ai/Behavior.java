/*
 * Abstract base for behavior components, with a public finished flag that starts false.
 */
package net.brironix.app.greedypigs.full.ai;

import net.brironix.app.greedypigs.full.core.Component;

public abstract class Behavior extends Component
{
    public boolean finished;
    
    public Behavior() {
        this.finished = false;
    }
}
