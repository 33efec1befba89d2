// Stand-in for TLM 1.20.1 api.animation.IModelRenderer: one bone of a bedrock maid model (rotation angles).
package com.github.tartaricacid.touhoulittlemaid.api.animation;

public interface IModelRenderer {
    float getRotateAngleX();

    float getRotateAngleZ();

    void setRotateAngleX(float angle);

    void setRotateAngleZ(float angle);

    float getInitRotateAngleX();

    float getInitRotateAngleZ();
}
