package com.ralveno.artisticCamera;

/** The back camera's flash mode and exposure. */
public class ArtisticBackCameraVariables extends ArtisticCameraVariables {
}
