/*
 * Binds Product records into focusable TV list rows inflated from item_rec_product, each given a
 * focus scale ratio of 1.05 when it is created. A row is shown in one of two ways: as a single
 * material image when priceConfig is 1 and uncheckMaterialUrl is non-empty, or otherwise as a
 * price card with a mark icon, current price, struck-through cross price, name and divider. Every
 * bound row registers this adapter as its focus and click listener and stores its Product in the
 * view tag, so those handlers can tell which product the row shows.
 */
package app.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.formatHundredths
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.glideLoad

class ProductAdapter(
    private var products: MutableList<Product> = mutableListOf()
) : VBaseAdapter<ProductAdapter.ProductViewHolder>() {
    class ProductViewHolder(item: View) : TvViewHolder(item)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        with(holder.itemView) {
            // RecyclerView reuses views, so each bind first restores what either branch may
            // change: the normal background, hidden discount and addition views, and a scale of
            // 1.0 so a reused row keeps no enlargement left from an earlier state.
            val rootView = findViewById<TvLinearLayout>(R.id.rewardLL)
            rootView.apply {
                setBackgroundResource(R.drawable.shape_bg_product_root_normal)
            }
            findViewById<TextView>(R.id.tv_discount).apply {
                visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_addition).apply {
                visibility = View.GONE
            }
            scaleX = 1.0f
            scaleY = 1.0f
            // Material mode shows only the image. The price card area cl_1 is made INVISIBLE
            // rather than GONE, so the row keeps its size while the image covers it.
            if (product.priceConfig == 1 && product.uncheckMaterialUrl?.isNotEmpty() == true) {
                findViewById<TvConstraintLayout>(R.id.cl_1).visibility = View.INVISIBLE
                val rewardList = product.rewardList
                // With no rewards, the whole reward block is hidden but still takes up space. With
                // rewards, it stays visible with no background, and its coupon views are hidden
                // one by one.
                if (rewardList.isNullOrEmpty()) {
                    rootView.visibility = View.INVISIBLE
                } else {
                    rootView.visibility = View.VISIBLE
                    rootView.background = null
                    findViewById<TextView>(R.id.tv_coupon_price).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_coupon).visibility = View.INVISIBLE
                    findViewById<TvConstraintLayout>(R.id.cl_coupon).visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.iv_line).visibility = View.INVISIBLE
                }
                findViewById<SimpleRcImageView>(R.id.image_one).apply {
                    visibility = View.VISIBLE
                }
                findViewById<ImageView>(R.id.iv_product_select).apply {
                    visibility = View.GONE
                }
                findViewById<SimpleRcImageView>(R.id.image_one).glideLoad(product.uncheckMaterialUrl)
                // The listeners and tag must be set here because the early return skips the
                // identical setup at the end of the method.
                setOnFocusChangeListener(this@ProductAdapter)
                setOnClickListener(this@ProductAdapter)
                tag = product
                return
            }
            findViewById<TvConstraintLayout>(R.id.cl_1).visibility = View.VISIBLE
            rootView.visibility = View.VISIBLE
            findViewById<SimpleRcImageView>(R.id.image_one).apply {
                visibility = View.GONE
            }
            findViewById<ImageView>(R.id.iv_product_select).apply {
                visibility = View.GONE
            }
            // 单品标签
            if (product.showIcon == 0) {
                findViewById<ImageView>(R.id.iv_mark).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_mark).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_mark).glideLoad(product.iconUrl)
            }

            // The unit price is only shown for priceType 15, where it becomes a per-day price.
            val format0 = product.unitPrice?.formatHundredths()
            // 单品现价
            var formatCur = product.salePrice?.formatHundredths()
            // 单品选中券后价
            val reward = product.rewardList?.find { it.isCheck }
            // A checked reward replaces the sale price with its discount price, truncated to an
            // integer before formatting. For example, "12.9" becomes 12 and is then passed to
            // formatHundredths. If no reward is checked, or discountPrice does not parse as a
            // number, the let yields null and the formatted salePrice is kept.
            formatCur = reward?.let {
                val priceStr = it.discountPrice ?: ""
                priceStr.toFloatOrNull()?.toInt()?.let { value ->
                    value.formatHundredths()
                }
            } ?: formatCur
            val format = product.crossPrice?.let {
                it.formatHundredths()
            }
            // For priceType 15, the row shows only the per-day unit price, and the struck-through
            // price is left empty.
            if (product.priceType == 15) {
                findViewById<TextView>(R.id.tv_cur_price).apply {
                    text = "$format0/天"
                }
                findViewById<TextView>(R.id.tv_price).apply {
                    text = ""
                }
            } else {
                findViewById<TextView>(R.id.tv_cur_price).apply {
                    text = formatCur
                }
                val crossPrice = product.crossPrice
                // A null or zero cross price leaves the original-price text empty, so no
                // strike-through line is visible.
                if (crossPrice == null || crossPrice == 0) {
                    findViewById<TextView>(R.id.tv_price).apply {
                        text = ""
                    }
                } else {
                    findViewById<TextView>(R.id.tv_price).apply {
                        text =  "¥$format"
                        // 中划线
                        paint.bgColor = this.currentTextColor
                        // Assigning flags replaces every existing paint flag with just
                        // strike-through and anti-aliasing.
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }
                }
            }
            // The coupon container is always hidden, and tv_coupon is GONE in both cases, so only
            // the divider depends on whether rewards exist.
            findViewById<TvConstraintLayout>(R.id.cl_coupon).visibility = View.GONE
            if (product.rewardList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_coupon).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_line).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_coupon).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_line).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_coupon_price).apply {
                visibility = View.VISIBLE
                text = product.productName ?: ""
            }
            findViewById<TextView>(R.id.tv_coupon).apply {
                text = product.desc ?: ""
            }
            setOnFocusChangeListener(this@ProductAdapter)
            setOnClickListener(this@ProductAdapter)
            tag = product
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_rec_product, parent, false).apply {
                // Inflating against the parent without attaching gives the row the parent's layout
                // params, while RecyclerView does the attaching.
                setFocusScaleRatio(1.05f)
            }
        )
    }

    /**
     * Returns the backing list itself, so callers that add or remove items change what
     * getItemCount and onBindViewHolder read, and they must notify the adapter themselves.
     */
    val data: MutableList<Product>
        get() = products

    /**
     * These lifecycle overrides only call super and add no behaviour of their own.
     */
    override fun onViewDetachedFromWindow(holder: ProductViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ProductViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return products.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
