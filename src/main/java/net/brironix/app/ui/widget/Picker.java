package net.brironix.app.ui.widget;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.common.ui.Button;

/**
 * Horizontal pager: items sit spacing apart and are dragged, then snap to a page. selectedIndex is
 * the page at rest and targetIndex the page it is moving to.
 */
public final class Picker {
	public List items = new ArrayList();
	
	public int selectedIndex;
	public int targetIndex;
	/**
	 * Most pixels the pager moves per update while snapping to its target page.
	 */
	public float maxSnapStep = 50;
	public boolean dragging;
	
	public float posX;
	public float posY;
	
	private float spacing;
	/**
	 * Scroll in pixels; page i is at rest when offset is i * spacing.
	 */
	private float offset;
	
	public void addItem(Button item) {
		item.index = items.size();
		item.pager = this;
		items.add(item);
	}
	
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}
	
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}
	
	public void reset() {
		offset = 0;
		selectedIndex = 0;
		targetIndex = 0;
		dragging = false;
	}
	
	public void setSelected(int index) {
		selectedIndex = clamp(index);
		targetIndex = selectedIndex;
		offset = selectedIndex*spacing;
	}
	
	public void scrollTo(int index) {
		targetIndex = clamp(index);
	}
	
	public void drag(float dx) {
		offset -= dx;
		
		// Keeps the scroll between the first and the last page.
		float max = (items.size() - 1)*spacing;
		if (offset < 0) {
			offset = 0;
		} else if (offset > max) {
			offset = max;
		}
	}
	
	/**
	 * Picks the page to settle on after a drag: the nearest one, or the neighbour in the drag's
	 * direction once the drag passes a quarter of the spacing.
	 */
	public void release() {
		if (!dragging) {
			return;
		}
		dragging = false;
		
		if (spacing <= 0) {
			return;
		}
		
		float moved = offset - selectedIndex*spacing;
		// For example, spacing 200, selected 1 and offset 260: 1.3 rounds to 1, but 60 is more
		// than 50, so the target is 2.
		int target = Math.round(offset/spacing);
		
		if (target == selectedIndex && Math.abs(moved) > spacing/4) {
			target += moved > 0 ? 1 : -1;
		}
		
		targetIndex = clamp(target);
	}
	
	public boolean isMoving() {
		return dragging || selectedIndex != targetIndex;
	}
	
	public void update() {
		if (!dragging) {
			float distance = targetIndex*spacing - offset;
			
			// Within a pixel it lands exactly on the page and makes it the selected one.
			if (Math.abs(distance) <= 1) {
				offset = targetIndex*spacing;
				selectedIndex = targetIndex;
			} else {
				// A quarter of the remaining distance per update, at least 1 and at most
				// maxSnapStep pixels.
				float step = distance/4;
				
				if (Math.abs(step) > maxSnapStep) {
					step = distance > 0 ? maxSnapStep : -maxSnapStep;
				} else if (Math.abs(step) < 1) {
					step = distance > 0 ? 1 : -1;
				}
				offset += step;
			}
		}
		
		for (int i = 0; i < items.size(); i++) {
			Button item = (Button) items.get(i);
			
			item.x = posX + i*spacing - offset;
			item.y = posY;
			item.render();
		}
	}
	
	public void touch(float x, float y) {
		for (int i = 0; i < items.size(); i++) {
			((Button) items.get(i)).onTouch(x, y);
		}
	}
	
	/**
	 * With no items this gives 0.
	 */
	private int clamp(int index) {
		if (index > items.size() - 1) {
			index = items.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		return index;
	}
}
