package com.ralveno.artisticCamera;

/** The front camera's flash mode and exposure. */
public class ArtisticFrontCameraVariables extends ArtisticCameraVariables {
}
