/*
 * Node that only carries a SwitchLambda style and adds no behaviour.
 */
package app.core.adapter;

import textfield.SwitchLambda;

import node.Base;
import node.Listener;

public final class MenuItem2 extends Base implements Listener {

    public SwitchLambda style;

}
