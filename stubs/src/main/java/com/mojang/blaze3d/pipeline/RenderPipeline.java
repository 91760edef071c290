// Stand-in for Minecraft: a named way of drawing (shader and state); the stand-in only keeps the name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
