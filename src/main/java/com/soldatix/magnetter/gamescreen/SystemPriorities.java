/*
 * Ashley system priorities; a lower value runs earlier in a frame, and order comes from the value
 * alone, not declaration order. For example, BOX2D_MOTION at 130 runs before BODY_POSITION_CONTROL
 * at 131. The later block runs as SPATIAL_JOINTS 220, SKELETON_ANIMATORS 290, SKELETON_ANIM_SOUNDS
 * 295, DRAWABLE_RENDER 300, BOX2D_RENDERER 340 and CAMERA_SHAKE_POST 370. Then come BOUND_DELETION
 * 400, CAM_DISTANCE_REMOVAL 410, CONTROLLERS 700 and SCORE 1000.
 */
package com.soldatix.magnetter.gamescreen;

/**
 * Priorities are order-sensitive.
 * Lower value means the system is processed earlier in the frame.
 */
public class SystemPriorities {

    public static final int ENTITY_LIFECYCLE_SCHEDULER = 0;

    public static final int ENTITY_ACTIONS = 50;

    public static final int OBSTACLE_GENERATION = 100;
    public static final int SLIDING_TRACK_JOINT = 110;
    public static final int BOX2D_WORLD_STEP = 120;

    public static final int BODY_POSITION_CONTROL = 131;
    public static final int BOX2D_MOTION = 130;
    public static final int VELOCITY_CONTROLLER = 140;

    public static final int BOX2D_CONTACTS = 150;
    public static final int CAMERA_FOLLOW = 160;

    public static final int CAMERA_FREE = 165;

    public static final int CAMERA_SHAKE_PRE = 170;
    public static final int LAYER_CAMERA_UPDATE = 180;

    public static final int BOUND_DELETION = 400;
    public static final int CAM_DISTANCE_REMOVAL = 410;

    public static final int BOX2D_RENDERER = 340;
    public static final int DRAWABLE_RENDER = 300;
    public static final int CAMERA_SHAKE_POST = 370;
    public static final int SKELETON_ANIM_SOUNDS = 295;
    public static final int SKELETON_ANIMATORS = 290;
    public static final int SPATIAL_JOINTS = 220;

    public static final int CONTROLLERS = 700;
    public static final int SCORE = 1000;
}
