/*
 * Declares the contract a drawing view uses to get each dot's label text and sound name by dot
 * position.
 */
package com.galtevio.connectthedots;

public interface CaptionStrategy {
    String getCaption(int index);
    String getSoundName(int index);
}
