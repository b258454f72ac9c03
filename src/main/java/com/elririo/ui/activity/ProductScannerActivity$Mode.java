package com.elririo.ui.activity;

/**
 * The scanner's two states: camera capture, or manual keypad input.
 */
enum ProductScannerActivity$Mode
{
   Scan,

   Input
}
