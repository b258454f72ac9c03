package com.elririo.model.receipt;

import java.io.Serializable;

/**
 * One status step of a receipt's order.
 */
public interface OrderStatus extends Serializable {
}
