package com.ralveno.middlelayer.script.edit;

/** The auto white balance tool's script: the tool takes no settings. */
public class AWBScriptObject {
}
