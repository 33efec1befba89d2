// Stand-in for TLM's geckolib3 fork geo.animated.AnimatedGeoBone: a Gecko model bone with pivot, rotation and rest pose.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.processor.ILocationBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.snapshot.BoneSnapshot;
import org.jetbrains.annotations.Nullable;

public class AnimatedGeoBone implements ILocationBone {
    private final String name;
    @Nullable
    private final AnimatedGeoBone parent;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final BoneSnapshot initialSnapshot;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private boolean hidden;

    public AnimatedGeoBone(String name, @Nullable AnimatedGeoBone parent, float pivotX, float pivotY, float pivotZ,
                           float rotationX, float rotationY, float rotationZ) {
        this.name = name;
        this.parent = parent;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.initialSnapshot = new BoneSnapshot(rotationX, rotationY, rotationZ);
        resetToInitial();
    }

    public void addRotationX(float value) {
        rotationX += value;
    }

    public void addRotationZ(float value) {
        rotationZ += value;
    }

    public void setRotationX(float value) {
        rotationX = value;
    }

    public void setRotationZ(float value) {
        rotationZ = value;
    }

    public BoneSnapshot getInitialSnapshot() {
        return initialSnapshot;
    }

    /** Host: back to the rest pose before a frame's animations run. */
    public void resetToInitial() {
        rotationX = initialSnapshot.rotationValueX;
        rotationY = initialSnapshot.rotationValueY;
        rotationZ = initialSnapshot.rotationValueZ;
    }

    @Nullable
    public AnimatedGeoBone getParent() {
        return parent;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    /**
     * Nothing here ever sets hidden, so this always returns false. GeckoLib bones can be hidden.
     */
    public boolean isHidden() {
        return hidden;
    }
}
