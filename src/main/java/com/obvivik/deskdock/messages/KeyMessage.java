package com.obvivik.deskdock.messages;

/* Base class of the keyboard messages (key presses and text). */
public abstract class KeyMessage extends Message {}
