package com.evlerex.mobile.md.activity.loss

import com.evlerex.mobile.md.activity.MdBaseActivity

// Placeholder on branch mdcheck only, so that HeaderWorkAdapterV2 compiles here; the loss job
// (branch mdops) brings the real screen under this name and replaces this file.
class MdLossDetailActivity : MdBaseActivity()
