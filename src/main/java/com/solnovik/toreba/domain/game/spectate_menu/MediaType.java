/*
 * Two constants, Toast and Dialog, holding nothing beyond their name and ordinal.
 */
package com.solnovik.toreba.domain.game.spectate_menu;

public enum MediaType {
    Toast,
    Dialog,
}
