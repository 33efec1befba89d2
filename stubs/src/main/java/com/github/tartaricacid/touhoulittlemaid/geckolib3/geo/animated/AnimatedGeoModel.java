// Stand-in for TLM's geckolib3 fork geo.animated.AnimatedGeoModel: a Gecko maid model (named bones, arm and locator chains).
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class AnimatedGeoModel implements ILocationModel {
    private final Map<String, AnimatedGeoBone> bones = new LinkedHashMap<>();

    /** Host: adds a bone (its parent must be added first); returns it. */
    public AnimatedGeoBone addBone(String name, @Nullable String parent, float pivotX, float pivotY, float pivotZ) {
        AnimatedGeoBone bone = new AnimatedGeoBone(name, parent == null ? null : bones.get(parent), pivotX, pivotY, pivotZ, 0, 0, 0);
        bones.put(name, bone);
        return bone;
    }

    /** Host: the standard maid skeleton (body, head, arms with hand locators, legs). */
    public static AnimatedGeoModel maid() {
        AnimatedGeoModel model = new AnimatedGeoModel();
        model.addBone("Root", null, 0, 0, 0);
        model.addBone("UpperBody", "Root", 0, 12, 0);
        model.addBone("Head", "UpperBody", 0, 24, 0);
        model.addBone("HeadLocator", "Head", 0, 32, 0);
        model.addBone("LeftArm", "UpperBody", 4, 22, 0);
        model.addBone("LeftHandLocator", "LeftArm", 5, 12, 0);
        model.addBone("RightArm", "UpperBody", -4, 22, 0);
        model.addBone("RightHandLocator", "RightArm", -5, 12, 0);
        model.addBone("LeftLeg", "Root", 2, 12, 0);
        model.addBone("RightLeg", "Root", -2, 12, 0);
        return model;
    }

    @Nullable
    public AnimatedGeoBone leftArm() {
        return bones.get("LeftArm");
    }

    @Nullable
    public AnimatedGeoBone rightArm() {
        return bones.get("RightArm");
    }

    @Override
    public List<? extends AnimatedGeoBone> leftHandBones() {
        return chain("LeftHandLocator");
    }

    @Override
    public List<? extends AnimatedGeoBone> rightHandBones() {
        return chain("RightHandLocator");
    }

    @Override
    public List<? extends AnimatedGeoBone> headBones() {
        return chain("HeadLocator");
    }

    /** Root-first chain of bones from the model root down to the named locator; empty if absent. */
    private List<AnimatedGeoBone> chain(String locator) {
        List<AnimatedGeoBone> out = new ArrayList<>();
        for (AnimatedGeoBone bone = bones.get(locator); bone != null; bone = bone.getParent()) {
            out.add(0, bone);
        }
        return out;
    }

    /** Host: puts every bone back in its rest pose. */
    public void resetPose() {
        bones.values().forEach(AnimatedGeoBone::resetToInitial);
    }
}
