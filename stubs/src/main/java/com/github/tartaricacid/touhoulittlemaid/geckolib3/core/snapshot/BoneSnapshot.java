// Stand-in for TLM's geckolib3 fork core.snapshot.BoneSnapshot: a bone's rotation at a moment (its rest pose).
package com.github.tartaricacid.touhoulittlemaid.geckolib3.core.snapshot;

public class BoneSnapshot {
    public float rotationValueX;
    public float rotationValueY;
    public float rotationValueZ;

    public BoneSnapshot(float rotationValueX, float rotationValueY, float rotationValueZ) {
        this.rotationValueX = rotationValueX;
        this.rotationValueY = rotationValueY;
        this.rotationValueZ = rotationValueZ;
    }
}
