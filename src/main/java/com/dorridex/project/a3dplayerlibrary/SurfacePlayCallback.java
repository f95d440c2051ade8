/*
 * Defines the single callback a surface uses to start video playback.
 */
package com.dorridex.project.a3dplayerlibrary;

public interface SurfacePlayCallback {

	void playVideo();

}
