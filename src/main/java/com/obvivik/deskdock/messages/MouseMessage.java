package com.obvivik.deskdock.messages;

/* Base class of the mouse messages (move, button and drag). */
public abstract class MouseMessage extends Message{}
