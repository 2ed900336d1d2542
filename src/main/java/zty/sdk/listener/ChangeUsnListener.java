/*
 * Declares no methods, so it serves only as a marker type.
 */
package zty.sdk.listener;

public interface ChangeUsnListener {
}
