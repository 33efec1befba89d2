// Stand-in for TLM's geckolib3 fork core.processor.ILocationBone: a bone on the path to a locator (hand, head).
package com.github.tartaricacid.touhoulittlemaid.geckolib3.core.processor;

public interface ILocationBone {
}
