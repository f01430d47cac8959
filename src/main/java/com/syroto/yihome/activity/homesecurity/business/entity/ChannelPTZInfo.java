/*
 * Describes one pan-tilt-zoom command. Operation and direction are fixed at construction. Duration
 * defaults to Short and can be changed before Business.AsynControlPtz maps all three to request
 * fields.
 */
package com.syroto.yihome.activity.homesecurity.business.entity;

/**
 * 云台控制指令
 */
public class ChannelPTZInfo {
	public enum Operation {
		Move, Stop
	}

	public enum Direction {
		Up, Down, Left, Right, ZoomIn, ZoomOut
	}

	public enum Duration {
		Short, Long
	}

	private final Operation operation;
	/**
	 * May be null, in which case Business sends no movement on any axis.
	 */
	private final Direction direction;
	private Duration duration = Duration.Short;

	public ChannelPTZInfo(Operation operation, Direction direction) {
		this.operation = operation;
		this.direction = direction;
	}

	public Operation getOperation() {
		return operation;
	}

	public Direction getDirection() {
		return direction;
	}

	public Duration getDuration() {
		return duration;
	}

	public void setDuration(Duration duration) {
		this.duration = duration;
	}
}
