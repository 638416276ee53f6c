/*
 * Keys ModelManager's model map; both values are registered there.
 */
package apply2.demo04.ar.business.logic;

public enum EmModelId {
    emArBasicSettings,
    emArContents,
}
