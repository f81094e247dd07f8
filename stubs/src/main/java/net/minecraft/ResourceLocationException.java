// Stand-in for Minecraft's ResourceLocationException (net.minecraft).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
