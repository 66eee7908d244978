package com.prisavan.offline.activity;

import com.prisavan.activities.BaseActivity;

/** Navigation target (extras pdfName, pdfUrl); its own page is not part of this code. */
public class PDFLookActivity extends BaseActivity {
}
