// Stand-in for Create 6 BeltSlope: how a belt segment is inclined.
package com.simibubi.create.content.kinetics.belt;

public enum BeltSlope {
    HORIZONTAL, UPWARD, DOWNWARD, VERTICAL, SIDEWAYS
}
