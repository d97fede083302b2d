package net.brironix.app.common.ui;

import net.brironix.app.ui.widget.Picker;

/**
 * One page of a Picker. x and y are the centre, which the pager sets before each render.
 */
public abstract class Button {
	public float x;
	public float y;
	public float width;
	public float height;
	public int index;
	public Picker pager;
	
	public Button(float width, float height) {
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Hit test against the box centred on x, y, with edges counting as inside. Example: width 100
	 * and centre x 50 accept x from 0 to 100.
	 */
	public boolean contains(float x, float y) {
		return Math.abs(x - this.x) <= width/2 && Math.abs(y - this.y) <= height/2;
	}
	
	public abstract void render();
	
	public abstract void onTouch(float x, float y);
}
