package prirevia.android.product.router.pcb;

/**
 * Common superclass of the board parts: Board, Panel and Pcb.
 */
public class PcbEntity {
}
