/*
 * Pairs a component class with how many of it an EntityFactory needs.
 */
package net.brironix.app.greedypigs.full.core;

final class ComponentSpec {
	final EntityFactory owner;
	public Class type;
	public int count;
	
	public ComponentSpec(EntityFactory owner, Class type, int count) { this.owner = owner; this.type = type; this.count = count; }
}
